/*
 * Plain record of a user's tokens and account link: access and refresh tokens, a boxed expiry that
 * stays null when unset, the login type, open and union ids, and nickname, avatar URL and times.
 */
package com.cytedex.express.bean;

import java.io.Serializable;

public class UserMapDoBean implements Serializable {
    public String accessToken;
    public Integer expireIn;
    public String loginType;
    public String refreshToken;
    public String userId;
    public String wxOpenId;
    public String wxUnionId;

    public String cmApplicationId;
    public long cmCreateTime;
    public String cmCustomerId;
    public String cmHeadImgUrl;
    public String cmNickname;
    public String cmType;
    public long cmUpdateTime;
}
