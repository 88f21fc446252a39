package support;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syridex.student.common.services.LocationService;

import transport.route.RouteFetcher;

/**
 * LocationService's handler of its client's messages (mode 1): the client's messenger is kept for
 * the replies, and the route polling starts when it does not run yet.
 */
public final class MessageHandler extends Handler {
	public final LocationService service;
	public final int mode;

	public MessageHandler(LocationService service, int mode) {
		super(Looper.getMainLooper());
		this.service = service;
		this.mode = mode;
	}

	@Override
	public final void handleMessage(Message msg) {
		service.clientMessenger = msg.replyTo;
		if (service.task == null || service.task.getStatus() == AsyncTask.Status.FINISHED) {
			service.cancelRequested = false;
			service.task = new RouteFetcher(service);
			service.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
