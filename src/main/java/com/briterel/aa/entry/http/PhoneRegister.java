/*
 * Groups a phone code with a nested RegisterUserBean of public registration fields; the nested
 * class is static, so it can be built without an outer instance.
 */
package com.briterel.aa.entry.http;

public class PhoneRegister {


    public String phoneCode;
    public RegisterUserBean registerUser;


    public static class RegisterUserBean {

        public String city;
        public String code;
        public String enterpriseName;
        public int industry;
        public String mediaName;
        public String mediaPlatform;
        public String mobile;
        public String password;
        public String province;
        public String realName;
        public String region;
        public int userType;


    }
}
