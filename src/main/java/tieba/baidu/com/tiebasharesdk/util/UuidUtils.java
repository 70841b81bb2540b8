/*
 * Returns a random version-4 UUID as its 36-character string with hyphens.
 */
package tieba.baidu.com.tiebasharesdk.util;

import java.util.UUID;

public class UuidUtils {
	public static String randomUuid() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
}
