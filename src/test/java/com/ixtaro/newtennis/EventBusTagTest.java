/*
 * Checks that the event bus delivers a post only to subscriber methods whose tag and parameter
 * type both match the event, and only on objects still registered. CityScreen and OtherScreen each
 * subscribe to two tags on the main thread and share "loginChange". The test registers three
 * objects, unregisters one, posts under each tag and reads the fields the handlers set.
 */
package com.ixtaro.newtennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@RunWith(RobolectricTestRunner.class)
public class EventBusTagTest {

    static class CityScreen {
        JSONObject city;
        String login;

        @Subscriber(mode = ThreadMode.MAIN, tag = "cityChange")
        private void cityChange(JSONObject jsonObject) {
            city = jsonObject;
        }

        @Subscriber(mode = ThreadMode.MAIN, tag = "loginChange")
        private void loginChange(String mas) {
            login = mas;
        }
    }

    static class OtherScreen {
        String collect;
        String login;

        @Subscriber(mode = ThreadMode.MAIN, tag = "collect")
        private void collectChange(String mas) {
            collect = mas;
        }

        @Subscriber(mode = ThreadMode.MAIN, tag = "loginChange")
        private void loginChange(String mas) {
            login = mas;
        }
    }

    @Test
    public void deliversByTagToRegisteredSubscribersOnly() {
        CityScreen city = new CityScreen();
        OtherScreen other = new OtherScreen();
        OtherScreen gone = new OtherScreen();
        EventBus.getDefault().register(city);
        EventBus.getDefault().register(other);
        // gone is unregistered at once, so its null fields show that unregister drops every
        // subscription of that object.
        EventBus.getDefault().register(gone);
        EventBus.getDefault().unregister(gone);

        JSONObject cityEvent = new JSONObject();
        cityEvent.put("cityId", "330100");
        EventBus.getDefault().post(cityEvent, "cityChange");
        // A String under "cityChange" must not reach cityChange, which takes a JSONObject; the
        // cityId assert shows the earlier event is what was kept.
        EventBus.getDefault().post("not a JSONObject", "cityChange");
        EventBus.getDefault().post("user", "collect");

        assertEquals("330100", city.city.getString("cityId"));
        // login stays null until "loginChange" is posted, so posts under other tags reach no
        // handler of this tag.
        assertNull(city.login);
        assertEquals("user", other.collect);
        assertNull(other.login);
        assertNull(gone.collect);

        // Both registered objects subscribe to this tag, so one post reaches both.
        EventBus.getDefault().post("in", "loginChange");
        assertEquals("in", city.login);
        assertEquals("in", other.login);
        assertNull(gone.login);

        // The default bus is shared across tests, so the remaining subscribers are removed at the
        // end.
        EventBus.getDefault().unregister(city);
        EventBus.getDefault().unregister(other);
    }
}
