/*
 * Holds one hospital establishment code read back from the medicfindhospitais table by
 * MedicFindRepository.
 */
package br.ajm.rrg.drhospital;

public class HospitalReference {
  private long establishmentId;

    public long getEstablishmentId(){
        return this.establishmentId;
    }
    public void setEstablishmentId(long establishmentId){
        this.establishmentId = establishmentId;
    }

}
