package com.iflytek.mea.vbgvideo.db;

import android.app.Application;

import com.iflytek.mea.vbgvideo.bean.DraftBoxItem;
import com.iflytek.mea.vbgvideo.bean.TemplateTextBean;
import com.iflytek.mea.vbgvideo.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

    private final UserManager store = UserManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void aNewLoginReplacesTheSignedInUserAndLogoutLeavesNone() {
        store.saveUser(user("11", "phone"));
        store.saveUser(user("22", "wx"));
        assertEquals("22", store.getUserId());
        assertEquals("wx", store.getUserName());

        store.updateUser(store.getCurrentUser(), 0);
        assertNull(store.getCurrentUser());
        assertNull(store.getUserId());
    }

    @Test
    public void draftsArePagedNewestFirstPerUserAndDeletedWithTheirTexts() {
        DraftBoxItem first = draft("11", "t1");
        DraftBoxItem second = draft("11", "t2");
        store.insert(first);
        store.insert(second);
        store.insert(draft("22", "t3"));
        TemplateTextBean text = text(first.getId(), "s1", "你好");
        store.insert(text);
        store.insert(text(second.getId(), "s1", "other"));

        assertEquals(2, store.getDraftCount("11"));
        ArrayList<DraftBoxItem> page = store.getDrafts(0, 1, "11");
        assertEquals(1, page.size());
        assertEquals("t2", page.get(0).getTemplateId());
        DraftBoxItem older = store.getDrafts(1, 2, "11").get(0);
        assertEquals("t1", older.getTemplateId());
        assertEquals("4", older.getMin());
        assertEquals(1, older.getmCustomizeLlevel());

        text.setResource("再见");
        store.update(text);
        assertEquals("再见", store.queryTexts(first.getId()).get(0).getResource());

        assertEquals(1, store.delete("draftbox", first.getId()));
        assertEquals(1, store.delete("material", first.getId()));
        assertEquals(1, store.getDraftCount("11"));
        assertEquals(0, store.queryTexts(first.getId()).size());
        assertEquals(1, store.queryTexts(second.getId()).size());
    }

    private static User user(String id, String name) {
        User user = new User();
        user.setUserId(id);
        user.setNickName(name);
        user.setType("4");
        user.setUserTypeName(name);
        return user;
    }

    private static DraftBoxItem draft(String userId, String templateId) {
        DraftBoxItem item = new DraftBoxItem();
        item.setUserId(userId);
        item.setTemplateId(templateId);
        item.setMax("20");
        item.setMin("4");
        item.setmCustomizeLlevel(1);
        return item;
    }

    private static TemplateTextBean text(long draftBoxId, String source, String resource) {
        TemplateTextBean bean = new TemplateTextBean();
        bean.setDraftBoxId(draftBoxId);
        bean.setSource(source);
        bean.setType("text");
        bean.setResource(resource);
        return bean;
    }
}
