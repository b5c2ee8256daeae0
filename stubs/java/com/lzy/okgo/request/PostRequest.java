// Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: a POST.
package com.lzy.okgo.request;

public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }
}
