/*
 * Turns each callback into one line, such as "complete 9 {...}", which is printed and queued.
 * Tests read the lines in order with next(), which also waits for outcomes posted by the
 * background token and profile threads.
 */
package cn.jiguang.share.wechat;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.jiguang.share.android.api.AbsPlatform;

// The host's platform in tests and the example: prints and keeps each outcome
class RecordingPlatform extends AbsPlatform {
	private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();

	RecordingPlatform(Context context) {
		super(context, "Wechat", 587268097);
	}

	String next() throws InterruptedException {
		// Waits up to 10 seconds and gives null on timeout.
		return outcomes.poll(10, TimeUnit.SECONDS);
	}

	private void record(String outcome) {
		System.out.println(outcome);
		// The queue is thread-safe, so callback threads can add to it while the test thread waits
		// in next().
		outcomes.add(outcome);
	}

	@Override
	public void notifyComplete(int action, HashMap<String, Object> data) {
		record("complete " + action + " " + data);
	}

	@Override
	public void notifyError(int action, int code, String message) {
		record("error " + action + " " + code + " " + message);
	}

	@Override
	public void notifyCancel(int action) {
		record("cancel " + action);
	}
}
