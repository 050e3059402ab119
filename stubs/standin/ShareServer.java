// Stand-in for the LT share-task server (p.share.example), which belongs to the publisher. It hands
// out a share task built from the request: /share/task?product_id&taskid&channelid&type gives the
// task (type 1, a QR share, gives a QR-image task; otherwise an image-and-text task) with a new
// share id, the task link and the task's image; /share/img?taskid draws that image (one colour per
// task). A request without product_id or taskid is refused with code 1.
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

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

	/** A PNG of one colour (from the task id). */
	private static StubServer.Reply image(StubServer.Request request) throws Exception {
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(request.param("taskid").hashCode()));
		g.fillRect(0, 0, 240, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StubServer.Reply(200, "image/png", out.toByteArray());
	}
}
