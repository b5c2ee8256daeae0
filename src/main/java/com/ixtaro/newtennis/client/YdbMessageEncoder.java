/*
 * Frames each outgoing object's toString() as a 4-byte byte count followed by the bytes in the set
 * charset, which is the layout the decoder expects.
 */
package com.ixtaro.newtennis.client;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 客户端编码
 */
public class YdbMessageEncoder extends ProtocolEncoderAdapter {
	private int bufferSize;
	private Charset charset;
	private String charsetName;

	public YdbMessageEncoder() {
	}

	public YdbMessageEncoder(int bufferSize, String charsetName) {
		setBufferSize(bufferSize);
		setCharsetName(charsetName);
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * The no-arg constructor leaves charset unset, so this setter must run before encode.
	 */
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
		this.charset = Charset.forName(this.charsetName);
	}

	@Override
	public void encode(IoSession session, Object obj, ProtocolEncoderOutput out)
			throws Exception {

		if (obj != null) {
			String tmpStr = obj.toString();
			// bufferSize is only the starting capacity, since auto-expand grows the buffer for
			// longer strings. Example: "abc" in UTF-8 writes 3, then 3 bytes, 7 bytes in all, and
			// flip readies them for writing out.
			IoBuffer buffer = IoBuffer.allocate(bufferSize).setAutoExpand(true);
			buffer.putInt(tmpStr.getBytes(charset).length);
			System.out.println("client tmpStr.getBytes(charset).length = "
					+ tmpStr.getBytes(charset).length);
			buffer.putString(tmpStr, charset.newEncoder());
			buffer.flip();
			out.write(buffer);
		}

	}

}
