package br.ajm.rrg.drhospital;

import java.io.Serializable;

public class Specialty implements Serializable {

    private String specialtyId;
    private String specialtyName;
    private String loginStatus;

    public String getLoginStatus() {
        return specialtyId;
    }

    public void setLoginStatus(String id_especialidade) {
        this.specialtyId = id_especialidade;
    }

    public String getSpecialtyName() {
        return loginStatus;
    }

    public void setSpecialtyName(String endereco) {
        this.loginStatus = endereco;
    }

    public String getSpecialtyId() {
        return specialtyName;
    }

    public void setSpecialtyId(String especialidade_id) {
        this.specialtyName = especialidade_id;
    }

    @Override
    public String toString() {
        return specialtyName;
    }

}
