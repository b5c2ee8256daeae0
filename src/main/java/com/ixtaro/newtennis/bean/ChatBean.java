/*
 * Turns a chat packet into a ChatBean. parsePacketContent reads the sender id from the packet's U
 * object, the message text from its text data, and the display fields from its P object. It
 * returns a new bean and leaves the one it is called on unchanged.
 */
package com.ixtaro.newtennis.bean;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.client.PacketContent;

public class ChatBean {



	/*   名字 */
	public String name = "";
	public String sendTime = "";
	public String mHeadUrl = "";
	public String fromID = "";
	public String toID = "";
	public String content = "";
	public String peopleCount = "";
	public String type = ""; //2为文字聊天  其他为公告 和 广播

	//转换形式
	public ChatBean parsePacketContent(PacketContent _packet){
		// Stays null, and is returned as null, when the packet or either of its JSON objects is
		// missing.
		ChatBean chatSM = null;
		if(_packet==null)return chatSM;
		JSONObject pJsonObject = _packet.getPjsonObject();
		JSONObject uJsonObject = _packet.getUjsonObject();
		if(pJsonObject==null || uJsonObject==null)return chatSM;

		String fromUser = uJsonObject.getString("F");
		String msgValue = _packet.getTextData();

		String nickname = pJsonObject.getString("nickname");
		String sendtime = pJsonObject.getString("sendTime");
		String headurl = pJsonObject.getString("mHeadUrl");
		String type = pJsonObject.getString("liveType");
		String peopleCount = pJsonObject.getString("peopleCount");

		// toID is never assigned here, so it keeps "". fastjson's getString returns null for an
		// absent key, which overwrites the empty defaults.
		chatSM = new ChatBean();
		chatSM.mHeadUrl = headurl;
		chatSM.name = nickname;
		chatSM.fromID = fromUser;
		chatSM.content = msgValue;
		chatSM.sendTime = sendtime;
		chatSM.type = type;
		chatSM.peopleCount = peopleCount;

		return chatSM;
	}

}
