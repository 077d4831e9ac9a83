/*
 * Requests /scale/getStatus and parses the reply as a TestStatusBean. The task sends no parameters
 * of its own, so the caller adds them before starting it.
 */
package com.norvino.sopan.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.TestStatusBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 测评的做题状态：scaleId
 */
public class TestStatusTask extends CmsAlbumTask<TestStatusBean> {
    public static final String PATH = "/scale/getStatus";

    public TestStatusTask() {
        super(PATH, new TypeToken<ResponseBean<TestStatusBean>>() {
        }.getType());
    }
}
