/*
 * Describes one crud column, reached through a join path, and the views it shows in. It derives
 * save and update request properties on the path's last column, each present only when visibleIn
 * holds that view. Api.crud uses them to build the save and update DTOs.
 */
package eu.lornelia.generator

case class CrudProperty(basicName: String, path: List[Column], joinType: JoinType.Value = JoinType.INNER,
                        saveType: RequestType.RequestType = RequestType.SAME,
                        updateType: RequestType.RequestType = RequestType.SAME,
                        visibleIn: List[CrudType.Value] = List(CrudType.SAVE, CrudType.OVERVIEW, CrudType.UPDATE),
                        default: Option[String] = None) {
  val saveProperty = if (visibleIn.contains(CrudType.SAVE)) {
    Some(TransferableRequestProperty(basicName, path.last, saveType, Operator.EQUALS))
  } else {
    None
  }

  val updateProperty = if (visibleIn.contains(CrudType.UPDATE)) {
    Some(TransferableRequestProperty(basicName, path.last, updateType, Operator.EQUALS))
  } else {
    None
  }
}
