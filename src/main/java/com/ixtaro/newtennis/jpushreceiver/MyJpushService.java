/*
 * Subclasses JPush's JCommonService without adding or overriding any behavior.
 */
package com.ixtaro.newtennis.jpushreceiver;

import cn.jpush.android.service.JCommonService;

public class MyJpushService extends JCommonService {

}
