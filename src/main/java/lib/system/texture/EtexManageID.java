/*
 * Gives each distinct path a sequential id starting at 1 and returns the same id for repeated
 * lookups. The static map lasts for the whole process.
 */
package lib.system.texture;

import java.util.HashMap;

/**
 * 画像データ管理（ID）
 */
public class EtexManageID {
	private static int unique = 0;
	private static HashMap<String, Integer> LIST = new HashMap<String, Integer>();

	public static int path2Manageid(String path) {
		Integer ret = LIST.get(path);
		if (ret == null) {
			unique++;
			ret = unique;
			LIST.put(path, ret);
		}
		return ret;
	}
}
