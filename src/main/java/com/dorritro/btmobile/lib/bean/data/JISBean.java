/*
 * Holds one jis code paired with its cca value, both kept as strings; JISData.getJIS builds these
 * with the two-argument constructor, while the no-argument one leaves both fields null.
 */
package com.dorritro.btmobile.lib.bean.data;

public class JISBean {

    private String jis;

    private String cca;

    public JISBean() {
    }

    public String getCca() {
        return cca;
    }

    public String getJis() {
        return jis;
    }

    public void setCca(String cca) {
        this.cca = cca;
    }

    public void setJis(String jis) {
        this.jis = jis;
    }

    public JISBean(String jis, String cca) {
        this.jis = jis;
        this.cca = cca;
    }

}
