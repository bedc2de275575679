package com.ixdato.safekeyboard.constants;

/**
 * 类名称:       CheckCharactersType     <br>
 * 类描述:       密码检测自定义数组类                                               <br>
 * 详细描述:     密码检测自动以数组类                                      <br>
 */
public interface CheckCharactersType {


       /**
        * 长度非法
        */
       int	LENGTH_ILLEGAL   = 10100;
	   /**
	    * 连续字符
	    */
	   int  REPEAT			 = 10200;
	   /**
	    * 曾连续字符
	    */
	   int  SEQUENCE		 = 10300;	
	   /**
	    * 纯数字
	    */
	   int  ALL_DIGHTER 	 = 10400;
	   /**
	    * 纯系统保留符号
	    */
	   int  ALL_SPECITALSYMBOL = 10500;
	   /**
	    * 纯大写字母
	    */
	   int  ALL_UPPER_LETTER	 = 10600;	
	   /**
	    * 纯小写字母
	    */
	   int  ALL_LOWER_LETTER	 = 10700;
	   /**
	    * 数字+字母
	    */
	   int  MIX_TWO_LETTER_AND_DIGHT	 = 10800;
	   /**
	    * 大写+小写
	    */
	   int  MIX_TWO_UPPER_LOWER_LETTER  = 10900;	
	   /**
	    *  系统保留符号+任意符号
	    */
	   int  MIX_TWO_OTHER_WITH_SPECIALSYMBOL = 11000;	
	   /**
	    * 数字大写小写
	    */
	   int  MIX_THREE_NUMBER_LETTER		= 11100;	
	   /**
	    * 数字+字母+系统保留符号
	    */
	   int  MIX_THREE_OTHER		= 11200;	
	   /**
	    * 数字+字母+系统保留符号大写小写
	    */
	   int  MIX_ALL_NUMBER_LETTER_SEPICAL 		= 11300;	
}
