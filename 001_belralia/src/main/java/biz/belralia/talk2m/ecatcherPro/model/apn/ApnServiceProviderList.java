/*
 * Root of the mapped tree: a serviceproviders element whose country children hold providers, gsm
 * blocks and APNs.
 */
package biz.belralia.talk2m.ecatcherPro.model.apn;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
@XmlRootElement(name = "serviceproviders")
public class ApnServiceProviderList {

    @Getter
    @XmlElement(name = "country")
    private List<ApnCountry> countries;

}
