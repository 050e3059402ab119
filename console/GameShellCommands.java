package console;

import java.lang.reflect.Method;

/**
 * Host commands for the game shell's jobs: Unity's part only.
 * "unity-static METHOD [ARG ...]": Unity calls a public static method of SDKService directly (as its
 * JNI bridge does for UTUpdloadPic and UTDlePic), with the words after METHOD as String arguments.
 */
public class GameShellCommands implements StartConsole.Commands {
	@Override
	public boolean run(String command, String args) throws Exception {
		if (!"unity-static".equals(command)) {
			return false;
		}
		String[] words = args.trim().split("\\s+");
		Object[] values = new Object[words.length - 1];
		System.arraycopy(words, 1, values, 0, values.length);
		for (Method method : Class.forName("com.wm.shh.wl.SDKService").getMethods()) {
			if (method.getName().equals(words[0]) && method.getParameterCount() == values.length) {
				Object value = method.invoke(null, values);
				if (value != null) {
					System.out.println("=> " + value);
				}
				return true;
			}
		}
		throw new IllegalArgumentException("SDKService has no static " + words[0] + " with " + values.length + " arguments");
	}
}
