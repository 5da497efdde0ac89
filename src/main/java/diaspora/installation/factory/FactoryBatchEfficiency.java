package diaspora.installation.factory;

/**
 * The efficiency of one manufacturing batch, with the amount made and the idle time before it, as
 * older saves kept it.
 */
public class FactoryBatchEfficiency {

    private double efficiency;
    private long amount;
    private long idleMillans;

    public void setBatch(double efficiency, long amount) {
        this.efficiency = efficiency;
        this.amount = amount;
    }

    public double getEfficiency() {
        return efficiency;
    }

    public long getAmount() {
        return amount;
    }

    public long getIdleMillans() {
        return idleMillans;
    }

    public void setIdleMillans(long idleMillans) {
        this.idleMillans = idleMillans;
    }
}
