/*
 * Holds one desktop record: an id, a name and a validity period made of two long values. The
 * values are set through setters after the no-argument constructor runs. toString lists all four
 * fields for logging.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

public class ExperienceDesktop {
    private int id;
    private String name;
    /**
     * Together with validUntil this gives the validity range; the class itself does not check the
     * range.
     */
    private long validFrom;
    private long validUntil;

    public ExperienceDesktop() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    /**
     * Prints every field, with the name in single quotes.
     */
    @Override
    public String toString() {
        return "ExperienceDesktop{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", validFrom=" + validFrom +
                ", validUntil=" + validUntil +
                '}';
    }
}
