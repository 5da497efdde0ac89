/*
 * Base fleet task that links tasks into a chain through chainedTask and reports its own outcome to
 * a callback. Whichever of interrupt, fail or complete runs first marks the task terminal and
 * notifies the callback. Every call runs dispose. Queries and ticks are passed down the chain, and
 * endTask hands the fleet to the next task or completes.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.agent.behaviour.Behaviour;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

public abstract class AbstractFleetTask implements FleetTask{
	protected Fleet fleet;
	protected DiasporaContext context;
	protected final FleetTaskCallback callback;
	protected FleetTask chainedTask;
	private boolean terminal = false;
	
	public AbstractFleetTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, 
							FleetTask chainedTask){
		this.fleet = fleet;
		this.context = context;
		this.callback = callback;
		this.chainedTask = chainedTask;
	}
	
	public void setChainedTask(FleetTask task){
		this.chainedTask = task;
		// Once this task is terminal, a newly set successor is put on the fleet at once.
		if(terminal){
			fleet.setTask(chainedTask, true);
		}
	}
	
	@Override
	public boolean isAppendable() {
		// The last task in the chain decides; a subclass must override isThisAppendable to answer
		// true.
		if(chainedTask != null){
			return chainedTask.isAppendable();
		} else {
			return isThisAppendable();
		}
	}
	
	@Override
	public void appendChainedTask(FleetTask chainedTask) {
		if(this.chainedTask == null){
			this.chainedTask = chainedTask;
		} else {
			// The recursion reaches the tail, so the new task is added at the end, while a
			// terminal task puts its direct successor on the fleet.
			this.chainedTask.appendChainedTask(chainedTask);
		}
		if(terminal){
			fleet.setTask(this.chainedTask, true);
		}
	}
	
	public FleetTask getChainedTask(){
		return chainedTask;
	}
	
	public Fleet getFleet(){
		return fleet;
	}
	
	public boolean isTerminal(){
		return terminal;
	}
	
	public final void interrupt() {
		if(!terminal){
			terminal = true;
			callback.taskInterrupted(this);
		}
		dispose();
	}
	
	protected void fail(){
		if(!terminal){
			terminal = true;
			callback.taskFailed(this);
		}
		dispose();
	}
	
	protected final void complete(){
		if(!terminal){
			terminal = true;
			callback.taskComplete(this);
		}
		dispose();
	}
	
	protected void endTask(){
		if(chainedTask != null){
			fleet.setTask(chainedTask, true);
		} else {
			// Only a task with no successor completes here and fires the fleet update; otherwise
			// the fleet switches tasks and no callback fires.
			complete();
			
			fleet.fireTaskUpdated();
		}
	}
	
	public Behaviour getBehaviour(){
		return callback.getBehaviour();
	}
	
	public String getBehaviourUID(){
		Behaviour b = callback.getBehaviour();
		return b == null ? null : b.getUID();
	}
	
	public boolean isActiveTravelTask(){
		return false;
	}
	
	public boolean isActiveJoinTask(){
		return false;
	}
	
	public JumpTask getLastJumpTask(){
		return null;
	}
	
	@Override
	public void inhabitantTick() {
		if(chainedTask != null){
			chainedTask.inhabitantTick();
		}
	}
	
	@Override
	public boolean isBuildTask(SolarObject target){
		// True if this task or any later task in the chain builds the target.
		return isThisBuildTask(target) || (chainedTask != null && 
				chainedTask.isBuildTask(target));
	}
	
	protected boolean isThisBuildTask(SolarObject target){
		return false;
	}
	
	protected boolean isThisAppendable(){
		return false;
	}
}
