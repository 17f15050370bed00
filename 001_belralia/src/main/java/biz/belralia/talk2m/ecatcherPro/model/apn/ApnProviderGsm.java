/*
 * Maps a gsm block inside a provider and collects its apn children; getApns can return null, which
 * ApnServiceProvider.getApns filters out.
 */
package biz.belralia.talk2m.ecatcherPro.model.apn;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
@XmlRootElement(name = "gsm")
public class ApnProviderGsm {

    @Getter
    @XmlElement(name = "apn")
    private List<Apn> apns;

}
