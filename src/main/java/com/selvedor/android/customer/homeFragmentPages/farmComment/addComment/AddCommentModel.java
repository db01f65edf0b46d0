// 提交点评的数据，由 Gson 转成 api/project/comment 的 JSON 请求体
package com.selvedor.android.customer.homeFragmentPages.farmComment.addComment;

import java.util.List;

/**
 * A holder with setters only and no getters, so its contents leave only through something that
 * reads the private fields directly. Any field not set stays null.
 */
public class AddCommentModel {
    /**
     * pid and every score field are Strings, so numeric values such as FarmBean's int pid must be
     * converted before they are set.
     */
    private String pid;
    private String total;
    private String flavor;
    private String environment;
    private String service;
    /**
     * The list setters keep the caller's list reference rather than a copy. Changes made to that
     * list after setComment_item or setImage show up in this model.
     */
    private List<String> comment_item;
    private String auth_token;
    private String per_capita;
    private String content;
    private List<String> image;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setComment_item(List<String> comment_item) {
        this.comment_item = comment_item;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setPer_capita(String per_capita) {
        this.per_capita = per_capita;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
