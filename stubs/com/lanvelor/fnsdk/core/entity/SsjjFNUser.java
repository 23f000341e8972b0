/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): a signed-in account. */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String name;
    public String uid;
    public String ext;
}
