/*
 * Models one node of an enterprise contact tree that is either a department or a user, told apart
 * by isBranch, with a parent link upward and a children list that mixes both kinds. getChildBranch
 * and getChildUser split that list by kind, and getChildUser caches its answer in a field. The
 * selection flags and counts are plain storage that callers fill in. equals and hashCode identify
 * a node by seq, kind, name or fullpath, and its whole parent chain.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 该类即表示部门，又表示用户，用isBranch表示，如果isBranch=true，则是部门，如果false，则是用户
 */
public class BranchOrganization implements Serializable, ContactTypeInterface {
    private boolean isBranch; // 是否是部门
    private String name; // 部门名/用户名
    private int num; // 成员数
    private int seq; // 排序号
    private String fullpath; // 部门全路径

    private BranchOrganization parent; //上级
    private List<BranchOrganization> children; //下级: 部门/用户

    /**
     * Cache filled lazily by getChildUser; the local list also named result in getChildBranch
     * shadows this field and never touches it.
     */
    private List<BranchUser> result = new ArrayList<>();

    private boolean isChecked; // 是否选中
    private int checkedNum; // 已选人数
    private boolean isNotAbleCheck; // 是否不能选中
    private int notAbleCheckNum; // 不能选中的人数

    public boolean isBranch() {
        return isBranch;
    }

    public void setBranch(boolean branch) {
        isBranch = branch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getFullpath() {
        return fullpath;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public BranchOrganization getParent() {
        return parent;
    }

    public void setParent(BranchOrganization parent) {
        this.parent = parent;
    }

    public List<BranchOrganization> getChildren() {
        return children;
    }

    public void setChildren(List<BranchOrganization> children) {
        this.children = children;
    }

    /**
     * Builds a new list on each call holding only the children whose isBranch is true, in children
     * order; returns an empty list when children is null.
     */
    public List<BranchOrganization> getChildBranch() {
        List<BranchOrganization> result = new ArrayList<>();
        if (children != null) {
            for (BranchOrganization child : children) {
                if (child.isBranch) {
                    result.add(child);
                }
            }
        }
        return result;
    }
    /**
     * Once the cache holds anything it is returned as is, so children added or removed after the
     * first non-empty call are not reflected, and callers that modify the returned list change
     * later results. Every child with isBranch false must be a BranchUser, or the cast throws
     * ClassCastException. With no user children the cache stays empty and the scan repeats on each
     * call.
     */
    public List<BranchUser> getChildUser() {
        if (CommonUtils.isListNotEmpty(result)) { return result; }
        if (children != null) {
            for (BranchOrganization child : children){
                if (!child.isBranch) {
                    result.add((BranchUser) child);
                }
            }
        }
        return result;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }

    public boolean isNotAbleCheck() {
        return isNotAbleCheck;
    }

    public void setNotAbleCheck(boolean notAbleCheck) {
        isNotAbleCheck = notAbleCheck;
    }

    public int getNotAbleCheckNum() {
        return notAbleCheckNum;
    }

    public void setNotAbleCheckNum(int notAbleCheckNum) {
        this.notAbleCheckNum = notAbleCheckNum;
    }
    /**
     * Returns the fixed constant 1024 whatever isBranch holds.
     */
    @Override
    public int getItemViewType() {
        return 1024;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BranchOrganization)) return false;
        BranchOrganization that = (BranchOrganization) o;
        // seq and kind must always match; name is compared when both sides have one, otherwise
        // fullpath when both have one, otherwise neither is compared.
        boolean isEq =  getSeq() == that.getSeq() &&
                isBranch() == that.isBranch();
        // Example: two users with seq 3 and the same non-empty name are equal even if their
        // fullpaths differ; if either name is empty, the fullpaths decide instead.
        if (!TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(that.getName())) {
            isEq = isEq && getName().equals(that.getName());
        } else if (!TextUtils.isEmpty(getFullpath()) && !TextUtils.isEmpty(that.getFullpath())) {
            isEq = isEq && getFullpath().equals(that.getFullpath());
        }
        // Objects.equals calls equals on the parents, so the comparison recurses up to the roots;
        // two roots both have null parents and pass this step.
        isEq = isEq && Objects.equals(getParent(), that.getParent());
        return isEq;
    }

    /**
     * Hashes only fields that equals always compares, so equal nodes get equal hashes.
     */
    @Override
    public int hashCode() {
        // Neither name nor fullpath is part of the hash. Hashing the parent
        // walks up the whole chain.
        return Objects.hash(getSeq(), isBranch(),
                getParent());
    }
}
