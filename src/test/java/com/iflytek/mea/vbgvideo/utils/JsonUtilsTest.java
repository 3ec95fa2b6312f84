package com.iflytek.mea.vbgvideo.utils;

import android.app.Application;

import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.UpLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    @Test
    public void repliesParseIntoTheBeansAndUnreadableOnesGiveNull() {
        LoginResponse reply = JsonUtils.fromJson("{\"code\":\"0000\",\"desc\":\"成功\",\"extra\":1,\"result\":"
                + "{\"iUserAccountDto\":{\"userId\":12,\"moneyAmount\":1500,\"vipStartTime\":\"1700000000000\"},"
                + "\"iBusinessPackageDto\":{\"discount\":\"800\"}}}", LoginResponse.class);
        assertEquals("成功", reply.getDesc());
        assertEquals("12", reply.getResult().getiUserAccountDto().getUserId());
        assertEquals("1500", reply.getResult().getiUserAccountDto().getMoneyAmount());
        assertEquals(1700000000000L, reply.getResult().getiUserAccountDto().getVipStartTime());
        assertEquals(800, reply.getResult().getiBusinessPackageDto().getDiscount());

        assertNull(JsonUtils.fromJson("<html>502</html>", LoginResponse.class));
        assertNull(JsonUtils.fromJson("", LoginResponse.class));
        assertNull(JsonUtils.fromJson(null, LoginResponse.class));

        UpLoad upload = new UpLoad();
        upload.setItems(new ArrayList<UpLoad.Item>());
        UpLoad.Item item = new UpLoad.Item();
        item.setSource("s1");
        item.setType("text");
        item.setResource("你好");
        upload.getItems().add(item);
        assertEquals("{\"items\":[{\"source\":\"s1\",\"type\":\"text\",\"resource\":\"你好\"}]}", JsonUtils.toJson(upload));
    }
}
