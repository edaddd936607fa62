/*
 * Pretty-prints a JSON string by scanning it one character at a time. It puts a newline after each
 * opening brace or bracket and each comma, and a tab of indentation for each nesting level.
 */
package com.ixberel.base_module.util;

/**
 * Json string format tool
 */
public class JsonFormatter {

	/**
	 * Format the json data
	 * 
	 * @param jsonStr
	 *            json原数据
	 * @return 格式化好的字符串
	 * @throws Exception
	 */
	public static String format(String jsonStr) throws Exception {
		// Current nesting depth: each opening bracket raises it and each closing one lowers it.
		int level = 0;
		StringBuffer jsonForMatStr = new StringBuffer();
		try {
			for (int index = 0; index < jsonStr.length(); index++) {
				char c = jsonStr.charAt(index);
				// Indents whenever the output so far ends with a newline. Example: {"a":1} becomes
				// {, newline, tab, "a":1, newline, }.
				if (level > 0
						&& '\n' == jsonForMatStr
								.charAt(jsonForMatStr.length() - 1)) {
					jsonForMatStr.append(getLevelStr(level));
				}
				switch (c) {
				case '{':
				case '[':
					jsonForMatStr.append(c + "\n");
					level++;
					break;
				case ',':
					jsonForMatStr.append(c + "\n");
					break;
				case '}':
				case ']':
					jsonForMatStr.append("\n");
					level--;
					jsonForMatStr.append(getLevelStr(level));
					jsonForMatStr.append(c);
					break;
				default:
					jsonForMatStr.append(c);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonForMatStr.toString();

	}

	private static String getLevelStr(int level) {
		StringBuffer levelStr = new StringBuffer();
		for (int levelI = 0; levelI < level; levelI++) {
			levelStr.append("\t");
		}
		return levelStr.toString();
	}

}
