/*
 * Builds a one-line label from a name and a count, padding short names with tabs and cutting long
 * ones.
 */
package com.dalnetec.gassteward.utility;

public class StringUtility {
	
	public static String MyFormat(String str,String flowCount,int maxLenght){
		int strLength=str.length();
		StringBuffer strBuff=new StringBuffer(); 
		if(strLength <= maxLenght - 15)
		{
			strBuff.append(str);
			
			// For example, a maxLenght of 31 with a 4-character str gives (31-4-11)/4 = 4 tabs.
			for(int j=0;j<(maxLenght-strLength-11)/4;j++)
			{
				strBuff.append('\t');
			}
			strBuff.append(flowCount);
		}else
		{
			strBuff.append(str.substring(0, maxLenght - 15));
			strBuff.append("..  ");
			strBuff.append("\t");
			
			strBuff.append(flowCount);
		}
		return strBuff.toString();
	}

}
