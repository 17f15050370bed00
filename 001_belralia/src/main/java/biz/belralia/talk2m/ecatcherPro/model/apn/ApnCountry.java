/*
 * Maps a country element: the code attribute plus its provider children, exposed as a list that is
 * never null.
 */
package biz.belralia.talk2m.ecatcherPro.model.apn;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@XmlRootElement(name = "country")
public class ApnCountry implements ApnElement {

    @Getter
    @XmlAttribute(name = "code")
    private String code;

    @XmlElement(name = "provider")
    private List<ApnServiceProvider> providers;

    @Getter
    @Setter
    private String name;

    public List<ApnServiceProvider> getProviders() {
        // JAXB leaves the list null when no provider element is present, so an empty list is
        // returned and callers can iterate without a null check.
        if (providers == null) {
            return Collections.emptyList();
        }
        return providers;
    }
}
