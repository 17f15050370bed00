/*
 * Maps a provider element: its name and gsm blocks, with getApns merging the APNs of all blocks
 * into one list.
 */
package biz.belralia.talk2m.ecatcherPro.model.apn;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.ToString;

@ToString
@XmlRootElement(name = "provider")
public class ApnServiceProvider implements ApnElement {

    @Getter
    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "gsm")
    private List<ApnProviderGsm> gsms;

    public List<Apn> getApns() {
        // providers without gsm entries (or gsm entries without apns) have no APNs
        if (gsms == null) {
            return Collections.emptyList();
        }
        // Concatenates the APNs of each gsm block in document order into a new list; for example,
        // blocks with two and one apn yield three entries.
        return gsms.stream()
                .filter(g -> g.getApns() != null)
                .flatMap(g -> g.getApns().stream())
                .collect(Collectors.toList());
    }

}
