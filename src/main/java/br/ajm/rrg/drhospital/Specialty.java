/*
 * Holds one medical specialty parsed from JSON by SpecialtyParser: its id, display name and a
 * login status string. toString returns the name, so views that show items through toString
 * display the name.
 */
package br.ajm.rrg.drhospital;

import java.io.Serializable;

public class Specialty implements Serializable {

    private String specialtyId;
    private String specialtyName;
    private String loginStatus;

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return specialtyName;
    }

}
