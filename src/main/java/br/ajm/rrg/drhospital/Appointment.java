/*
 * Serializable holder for one appointment record, with every field kept as the raw string it
 * arrived as. AppointmentParser fills each field from a JSON object through the setters, and
 * AppointmentAdapter reads the clinic name, description, status and appointment time back to draw
 * one list row. No field is validated or converted, so any format rule a reader depends on is
 * enforced only where the value is used.
 */
package br.ajm.rrg.drhospital;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances, or a list of them, travel in an Intent or Bundle extra
 * between activities.
 */
public class Appointment implements Serializable {
	private String nomeClinica;
	private String idClinica;
	private String nomeEspecialidade;
	private String nomeConvenio;
	private String idConsulta;
	/**
	 * AppointmentAdapter compares this value, ignoring case, against "1" through "4" to pick the
	 * row icon. A null here makes that comparison throw.
	 */
	private String statusConsulta;
	private String observacao;
	private String dataSolicitacao;
	/**
	 * For status "2" or "4", AppointmentAdapter keeps only the first 16 characters of this value,
	 * so a shorter string throws StringIndexOutOfBoundsException there.
	 */
	private String horarioConsulta;
	private String motivoCancelamento;
	private String periodoPreferencia;
	private String diaPreferencia;
	private String canceladoUsuario;
	/**
	 * Filled from the JSON key "statusLogin", the only camel-case key the parser reads.
	 */
	private String statusLogin;
    private String descricaoConsulta;
    /**
     * Latitude and longitude stay as received text and are never parsed to numbers in this class.
     */
    private String latitude;
    private String longitude;
    private String telefone;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getDescricaoConsulta() {
        return descricaoConsulta;
    }

    public void setDescricaoConsulta(String descricaoConsulta) {
        this.descricaoConsulta = descricaoConsulta;
    }

    public String getNomeClinica() {
		return nomeClinica;
	}
	public void setNomeClinica(String nomeClinica) {
		this.nomeClinica = nomeClinica;
	}
	public String getIdClinica() {
		return idClinica;
	}
	public void setIdClinica(String idClinica) {
		this.idClinica = idClinica;
	}
	public String getNomeEspecialidade() {
		return nomeEspecialidade;
	}
	public void setNomeEspecialidade(String nomeEspecialidade) {
		this.nomeEspecialidade = nomeEspecialidade;
	}
	public String getNomeConvenio() {
		return nomeConvenio;
	}
	public void setNomeConvenio(String nomeConvenio) {
		this.nomeConvenio = nomeConvenio;
	}
	public String getIdConsulta() {
		return idConsulta;
	}
	public void setIdConsulta(String idConsulta) {
		this.idConsulta = idConsulta;
	}
	public String getStatusConsulta() {
		return statusConsulta;
	}
	public void setStatusConsulta(String statusConsulta) {
		this.statusConsulta = statusConsulta;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public String getDataSolicitacao() {
		return dataSolicitacao;
	}
	public void setDataSolicitacao(String dataSolicitacao) {
		this.dataSolicitacao = dataSolicitacao;
	}
	public String getHorarioConsulta() {
		return horarioConsulta;
	}
	public void setHorarioConsulta(String horarioConsulta) {
		this.horarioConsulta = horarioConsulta;
	}
	public String getMotivoCancelamento() {
		return motivoCancelamento;
	}
	public void setMotivoCancelamento(String motivoCancelamento) {
		this.motivoCancelamento = motivoCancelamento;
	}
	public String getPeriodoPreferencia() {
		return periodoPreferencia;
	}
	public void setPeriodoPreferencia(String periodoPreferencia) {
		this.periodoPreferencia = periodoPreferencia;
	}
	public void setDiaPreferencia(String diaPreferencia) {
		this.diaPreferencia = diaPreferencia;
	}
	public String getCanceladoUsuario() {
		return canceladoUsuario;
	}
	public void setCanceladoUsuario(String canceladoUsuario) {
		this.canceladoUsuario = canceladoUsuario;
	}
	public String getStatusLogin() {
		return statusLogin;
	}
	public void setStatusLogin(String statusLogin) {
		this.statusLogin = statusLogin;
	}

}
