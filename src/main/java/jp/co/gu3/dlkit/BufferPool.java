package jp.co.gu3.dlkit;

final class BufferPool {
	static byte[][] buffers = null;
	
	public static synchronized void returnBuffer(byte[] buffer) {
		for (int i = 0; buffers != null && i < buffers.length; i++) {
			// The buffer fills the first empty slot. If every slot is full, or a cancelled task
			// returns it after the pool was cleared, it is dropped.
			if (buffers[i] == null) {
				buffers[i] = buffer;
				break;
			}
		}
	}
	
	public static synchronized byte[] acquireBuffer() throws Exception {
		if (buffers == null) {
			// Created lazily as 5 buffers of 65535 bytes. Acquiring a sixth buffer throws.
			buffers = new byte[5][];
			for (int i = 0; i < buffers.length; i++) {
				buffers[i] = new byte[65535];
			}
		}
		
		for (int i = 0; i < buffers.length; i++) {
			if (buffers[i] != null) {
				byte[] buffer = buffers[i];
				buffers[i] = null;
				return buffer;
			}
		}
		throw new Exception();
	}
	
	public static synchronized void clearBuffers() {
		buffers = null;
	}
}
