/*
 * Part of the backend stand-in (see BackendServer): the photo upload. It keeps the file the app
 * sends (the multipart part "file") in the store, which then serves it under the URL it answers.
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class UploadPaths {

    private final Store store;
    private int uploads;

    public UploadPaths(Store store) {
        this.store = store;
    }

    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("4s/uploadFile", this::uploadFile);
    }

    /** q {tempKey, upLoadImgTime}, part "file" named tempKey: keeps the bytes; re {imgUrl}. */
    synchronized Object uploadFile(Call call) {
        long uid = call.user().getLongValue("uid");
        Call.Part file = call.parts.get("file");
        if (file == null || file.bytes.length == 0) {
            throw ApiError.failed(4001, "没有上传文件");
        }
        if (!String.valueOf(file.fileName).equals(call.q.getString("tempKey"))) {
            throw ApiError.failed(4002, "文件与参数不符");
        }
        JSONObject re = new JSONObject();
        re.put("imgUrl", store.putFile("img/upload/" + uid + "/" + (++uploads) + ".jpg", file.bytes));
        return re;
    }
}
