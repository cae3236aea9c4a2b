/*
 * Key-value pair written as two attributes of a property element.
 */
package oracle.opatchauto.gi.checkpoint;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A key and its value, kept as text, of a checkpoint.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OPatchCheckPointProperty
{
    @XmlAttribute
    String key;
    @XmlAttribute
    String value;

    OPatchCheckPointProperty()
    {
    }

    public OPatchCheckPointProperty(String key, Object value)
    {
        this.key = key;
        // String.valueOf turns a null value into the text "null", so it reads back as that string
        // and not as null.
        this.value = String.valueOf(value);
    }
}
