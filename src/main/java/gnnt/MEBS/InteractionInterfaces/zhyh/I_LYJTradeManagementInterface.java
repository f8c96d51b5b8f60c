package gnnt.MEBS.InteractionInterfaces.zhyh;

/**
 * Contract of a module reached through I_FrameworkInterface; this build has no such module.
 */
public interface I_LYJTradeManagementInterface {
}
