/*
 * Builds a JSON-style array of quoted years, so [2019, 2020] becomes ["2019","2020"] and an empty
 * list gives [].
 */
package com.quaretor.utility;

import java.util.List;

public class GraphUtility {

	public static String getYearString(List<Integer> years){
		StringBuilder stringYears = new StringBuilder("[");
		for(int i=0;i<years.size();i++){
			if(i!=0)
				stringYears.append(",");
			stringYears.append("\"").append(String.valueOf(years.get(i))).append("\"");
		}
		stringYears.append("]");
		return stringYears.toString();
	}
	
}
