/*
 * JAXB-bound node of the checkpoint file: a named entry with its status, level and description,
 * key-value properties written as property elements, and nested checkpoint elements. Callers track
 * a step's progress by setting its state, and read its command and user back through
 * getCheckPointProperty. The package-private no-argument constructor lets JAXB build instances
 * when reading.
 */
package oracle.opatchauto.gi.checkpoint;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A checkpoint as the checkpoint file keeps it: its state, level, properties and children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OPatchCheckPoint
{
    public enum StateStatus
    {
        START, SUCCESS, FAILED
    }

    public enum StateLevel
    {
        MAJOR, MINOR
    }

    /**
     * Only name is an attribute; description, state and level become child elements through field
     * access.
     */
    @XmlAttribute
    String name;
    String description;
    StateStatus state;
    StateLevel level;
    @XmlElement(name = "property")
    List<OPatchCheckPointProperty> properties = new ArrayList<OPatchCheckPointProperty>();
    @XmlElement(name = "checkpoint")
    List<OPatchCheckPoint> children = new ArrayList<OPatchCheckPoint>();

    OPatchCheckPoint()
    {
    }

    /**
     * Copies only the name and level; the step's Properties are not carried over.
     */
    public OPatchCheckPoint(OPatchStateCheckPoint stateCheckPoint)
    {
        this(stateCheckPoint.getCheckPointName(), stateCheckPoint.getStateLevel(), null);
    }

    public OPatchCheckPoint(String name, StateLevel level, String description)
    {
        this.name = name;
        this.level = level;
        this.description = description;
    }

    public String getCheckPointName()
    {
        return name;
    }

    /**
     * Null until a state is set or read from the file.
     */
    public StateStatus getCheckPointState()
    {
        return state;
    }

    public void setCheckPointState(StateStatus state)
    {
        this.state = state;
    }

    public void setCheckPointLevel(StateLevel level)
    {
        this.level = level;
    }

    /**
     * A property of a key already held replaces the old one.
     */
    public void addCheckPointProperty(OPatchCheckPointProperty property)
    {
        // Removing before adding keeps keys unique, e.g. adding command=b over command=a leaves
        // the single entry b.
        properties.removeIf(p -> p.key.equals(property.key));
        properties.add(property);
    }

    /**
     * The value of the key, or null.
     */
    public String getCheckPointProperty(String key)
    {
        for (OPatchCheckPointProperty property : properties)
        {
            // The first match wins, and addCheckPointProperty keeps it the only match.
            if (property.key.equals(key))
            {
                return property.value;
            }
        }
        return null;
    }

    public void addChildCheckPoint(OPatchCheckPoint child)
    {
        children.add(child);
    }
}
