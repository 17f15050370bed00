/*
 * Maps one apn XML element: the value attribute holds the access point and the optional name child
 * element holds a label.
 */
package biz.belralia.talk2m.ecatcherPro.model.apn;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString
@XmlRootElement(name = "apn")
public class Apn implements ApnElement {

    @Getter
    @XmlAttribute(name = "value")
    private String value;

    @XmlElement(name = "name")
    private String name;

    @Override
    public String getName() {
        // Falls back to value when name is null or empty, so an unlabelled entry still has a name.
        if (StringUtils.isEmpty(name)) {
            return value;
        }
        return name;
    }
}
