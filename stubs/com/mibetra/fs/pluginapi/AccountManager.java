// Stand-in for the host app's part: the signed-in account.
package com.mibetra.fs.pluginapi;

public class AccountManager {
    public static class Account {
        public int getEmployeeIntId() {
            return HostData.get().getIntValue("employeeId");
        }

        public String getEnterpriseAccount() {
            return HostData.get().getString("enterprise");
        }
    }

    private static final Account account = new Account();

    public static Account getAccount() {
        return account;
    }
}
