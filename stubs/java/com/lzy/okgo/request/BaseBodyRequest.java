// Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: a request with a body, sent
// as a JSON text (upJson), as multipart form data when files are added, else as an urlencoded form.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseBodyRequest<R extends BaseBodyRequest> extends BaseRequest<R> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    protected String json;
    protected LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    public BaseBodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addFileParams(String key, List<File> files) {
        List<File> list = fileParams.get(key);
        if (list == null) {
            fileParams.put(key, list = new ArrayList<>());
        }
        list.addAll(files);
        return (R) this;
    }

    protected RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Map.Entry<String, List<File>> e : fileParams.entrySet()) {
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return builder.build();
    }

    @Override
    protected Request generateRequest() {
        return new Request.Builder().url(url).post(generateRequestBody()).tag(tag).build();
    }
}
