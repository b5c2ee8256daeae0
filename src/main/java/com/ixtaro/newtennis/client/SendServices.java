/*
 * Builds one request packet from the caller's data and turns it into a string with PacketsUtils.
 * It then sends that string through the client from ClientFactory, after setting the given
 * IoHandler on that client so replies go to the handler.
 */
package com.ixtaro.newtennis.client;

import android.content.Context;

import com.ixtaro.newtennis.client.util.TypeUtils;
import com.ixtaro.newtennis.utils.AppUtil;

import java.util.ArrayList;

import org.apache.mina.core.service.IoHandler;

public class SendServices {
	/**
	 * Returns a two-item list: index 0 is the packet's session id and index 1 is the Boolean send
	 * result. On any exception they are "" and false. Callers can use the id to match a later
	 * reply to this request.
	 */
	public static ArrayList<Object> sendRequest(Context context,
			String talkType, String requsetType, String json, String textPlain,
			byte[] voiceData, byte[] imageData,String contentType,IoHandler mIoHandler) {
		boolean isConnect = false;
		String tempPackId = "";
		ArrayList<Object> resultList = new ArrayList<Object>();
		try {
			PacketContent _packet = new PacketContent();
			_packet.setBigType(talkType);
			_packet.setType(requsetType);
			_packet.setSenderCode("3");
			_packet.setSessionId(TypeUtils.createGUID());
			_packet.setDeviceId(AppUtil.getDeviceIdMd5(context));
			_packet.setJsonData(json);
			System.out.println("--send---"
					+ context.getClass().getSimpleName() + "-- " + requsetType
					+ ":--" + json);
			_packet.setTextData(textPlain);
			_packet.setVoiceData(voiceData);
			_packet.setImageData(imageData);
			_packet.setContentType(contentType);
			_packet.setEncodeType("1");
			_packet.setAnswerCode("0");

			String _packetString = PacketsUtils.createPacket(_packet);
			tempPackId = _packet.getSessionId();

			MessageClient messageClient = ClientFactory.getClient();
			messageClient.setIoHandler(mIoHandler);
			isConnect = messageClient.sendMessage(_packetString);
		} catch (Exception ex) {
			System.out.println("-----sendException------");
			ex.printStackTrace();
			tempPackId = "";
			isConnect = false;
		}
		resultList.add(tempPackId);
		resultList.add(isConnect);
		return resultList;

	}
	
}
