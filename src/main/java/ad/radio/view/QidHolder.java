/*
 * Contract for objects that supply a qid string on request.
 */
package ad.radio.view;

public interface QidHolder {
    public String getQid();
}
