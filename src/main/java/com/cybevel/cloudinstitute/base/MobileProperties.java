/*
 * Properties holding one entry that maps "user.mobiel", the key getLoginUser reads, to the given
 * mobile.
 */
package com.cybevel.cloudinstitute.base;

import java.util.Properties;

class MobileProperties extends Properties {
    final BaseApplication application;
    final String mobile;

    MobileProperties(BaseApplication application, String mobile) {
        this.application = application;
        this.mobile = mobile;
        this.setProperty("user.mobiel", this.mobile);
    }
}
