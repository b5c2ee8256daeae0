/*
 * Splits the incoming byte stream into messages, each framed as a 4-byte length followed by that
 * many bytes, and passes each message on as a string in the configured charset.
 */
package com.ixtaro.newtennis.client;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 *  客户端解码
 */
public class YdbMessageDecoder extends CumulativeProtocolDecoder {
	private String charsetName;

	public YdbMessageDecoder() {
	}

	public YdbMessageDecoder(String charsetName) {
		this.charsetName = charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		boolean hasDecoded = false;

		// Peeks at the length with an absolute get, which leaves the position alone. If the body
		// has not fully arrived, the mark is reset and false is returned, so the base class keeps
		// the bytes and waits. Example: 10 bytes left and a length of 8 gives 8 > 6, so it waits.
		if (in.remaining() >= 4) {
			in.mark();
			int packetLength = in.getInt(in.position());
			if (packetLength > in.remaining() - 4) {
				in.reset();
			} else {
				in.getInt(); // skip length
				System.out.println("client packet.length = " + packetLength);
				byte[] temp = new byte[packetLength];
				in.get(temp, 0, packetLength);

				// charsetName must be set, through the constructor or the setter, before any
				// message arrives.
				String tmpStr = new String(temp, charsetName);
				
				if (tmpStr != null && tmpStr.length() > 0)
					out.write(tmpStr);
				hasDecoded = true;
			}
		}

		return hasDecoded;
	}
}
