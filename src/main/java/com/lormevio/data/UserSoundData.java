/*
 * Only holds the nested UserSoundDataDetail: one voice entry with its icon, time, content and
 * nickname.
 */
package com.lormevio.data;

/**
 * Users' voices about the loan help (GET /appapi/helploan/user/voice).
 */
public class UserSoundData {

    public static class UserSoundDataDetail {
        public String icon;
        public String time;
        public String content;
        public String nickname;
    }
}
