/*
 * Pairs a card number id with a treatment code for a request; both come from the constructor, can
 * be replaced by setters and are stored without checks, so either may be null.
 */
package com.brinovan.cup.health.ningxia.pojo;

public class IdentityInfoForReq {
    private String cardNoId;
    private String treatmentCode;

    public IdentityInfoForReq(String cardNoId, String treatmentCode) {
        this.cardNoId = cardNoId;
        this.treatmentCode = treatmentCode;
    }

    public String getCardNoId() {
        return cardNoId;
    }

    public void setCardNoId(String cardNoId) {
        this.cardNoId = cardNoId;
    }

    public String getTreatmentCode() {
        return treatmentCode;
    }

    public void setTreatmentCode(String treatmentCode) {
        this.treatmentCode = treatmentCode;
    }
}
