// Stand-in for the Gamesir vendor server (client.vendor.example/clientapi/): answers the SDK's
// package support query and takes its usage reports. register() also points the SDK's setting
// gamesir.clientapi at the placeholder's plain-http address, which the proxy settings bring here.
package standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GamesirServer {

	/** Packages the vendor has switched off. */
	public static final Set<String> FORBIDDEN = ConcurrentHashMap.newKeySet();
	/** The connect modes the vendor allows, as a JSON array. */
	public static final String CONNECT = "[\"hid\",\"spp\",\"ble\"]";
	/** The vendor's gamepad list: each driver name with its display name and USB ids. */
	public static final String GAMEPADS = "[{\"driveName\":\"Gamesir-G4s\",\"keyName\":\"DemoPadG4\",\"vid\":\"3537\",\"pid\":\"1010\"},"
			+ "{\"driveName\":\"Gamesir-G3s\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]";

	private GamesirServer() {
	}

	public static void register() {
		System.setProperty("gamesir.clientapi", "http://client.vendor.example/clientapi/");
		StubServer.route("client.vendor.example/clientapi/", GamesirServer::answer);
	}

	private static StubServer.Reply answer(StubServer.Request request) {
		System.out.println("server> " + request.host + request.path + " " + request.params);
		String packageName = request.param("packageName");
		switch (request.param("method")) {
			case "getPackageNameSupportMode":
				if (packageName.isEmpty()) {
					return StubServer.Reply.json("{\"status\":0}");
				}
				return StubServer.Reply.json("{\"status\":1,\"forbidden\":" + (FORBIDDEN.contains(packageName) ? 1 : 0)
						+ ",\"connect\":" + CONNECT + ",\"gamesirList\":" + GAMEPADS + "}");
			case "report_usage":
				boolean complete = !packageName.isEmpty() && !request.param("deviceName").isEmpty() && !request.param("mode").isEmpty();
				return StubServer.Reply.json("{\"status\":" + (complete ? 1 : 0) + "}");
			default:
				return null;
		}
	}
}
