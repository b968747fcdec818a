/*
 * Supplies app version, core version, system id, billing, device and referrer strings used to
 * describe the environment.
 */
package com.talnemex.utils.log;

public interface IEnvironmentInfoProvider {

    String getVersionName();

    String getCoreVersionName();

    String getContentAuthoritySystemId();

    String getBillingInfo();

    String getDeviceId();

    String getDeviceName();

    String getDeviceBrand();

    String getReferrer();
}
