/*
 * Callback notified with the InfoGenerator whose information changed.
 */
package diaspora.info;

public interface InfoGeneratorListener {
    public void infoUpdated(InfoGenerator infoGenerator);
}
