/*
 * Carries a user's email and state, plus name and password in two forms: plain strings, set by
 * UserParser from JSON, and byte arrays, set by MedicFindRepository.loadUsers from the database.
 * Each of those paths fills only its own pair, so the other pair stays null.
 */
package br.ajm.rrg.drhospital;

public class User {

    private String email;
    private String name;
    private String password;
    private byte[] passwordBytes;
    private byte[] nameBytes;
    /**
     * "1" after saveUser, and "2" after markUsersState.
     */
    private String state;

    public String getEmail() { return email; }

    public void setEmail(String e) {
        this.email = e;
    }

    public void setPasswordBytes(byte[] p) {
        this.passwordBytes = p;
    }

    public String getName() { return name; }
    public void setName(String Name) { this.name = Name; }

    public byte[] getNameBytes() {
        return nameBytes;
    }

    public void setNameBytes(byte[] nameBytes) {
        this.nameBytes = nameBytes;
    }

    public String getState () {
        return state;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public void setState(String s){
        this.state = s;
    }

    public byte[] getPasswordBytes(){
        return this.passwordBytes;
    }
}
