// Stand-in for the LT share-task server (p.share.example), which belongs to the publisher. It hands
// out a share task built from the request: /share/task?product_id&taskid&channelid&type gives the
// task (type 1, a QR share, gives a QR-image task; otherwise an image-and-text task) with a new
// share id, the task link and the task's image; /share/img?taskid draws that image (one colour per
// task). A request without product_id or taskid is refused with code 1.
package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ShareServer {
	private static final String HOST = "http://p.share.example";
	private static final AtomicInteger SHARE_IDS = new AtomicInteger();

	private ShareServer() {
	}

	public static void register() {
		StubServer.route("p.share.example/share/task", ShareServer::task);
		StubServer.route("p.share.example/share/img", ShareServer::image);
	}

	private static StubServer.Reply task(StubServer.Request request) throws Exception {
		String product = request.param("product_id"), task = request.param("taskid");
		if (product.isEmpty() || task.isEmpty()) {
			return StubServer.Reply.json(new JSONObject().put("code", 1).put("msg", "product_id and taskid are required").toString());
		}
		int shareId = SHARE_IDS.incrementAndGet();
		String link = HOST + "/share/l?product_id=" + product + "&taskid=" + task + "&shareid=" + shareId;
		JSONObject data = new JSONObject()
				.put("task_name", "Task " + task)
				.put("task_content", "Share product " + product + " on channel " + request.param("channelid"))
				.put("task_type", "1".equals(request.param("type")) ? 2 : 1)
				.put("random_img", HOST + "/share/img?taskid=" + task)
				.put("task_url_facebook", link + "&channel=facebook")
				.put("product_id", product)
				.put("l", link)
				.put("shareid", shareId)
				.put("flag", 1);
		return StubServer.Reply.json(new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString());
	}

	/** A PNG of one colour, written out by hand (8-bit RGB, one zlib stream). */
	private static StubServer.Reply image(StubServer.Request request) throws Exception {
		int size = 240, rgb = request.param("taskid").hashCode();
		byte[] rows = new byte[size * (1 + size * 3)];
		for (int i = 0; i < rows.length; i++) {
			int x = i % (1 + size * 3);
			rows[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		Deflater deflater = new Deflater();
		deflater.setInput(rows);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return new StubServer.Reply(200, "image/png", png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(data);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
