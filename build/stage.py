#!/usr/bin/env python3
"""Recomputes build/excluded-sources.txt, the staged compile's list of files that do not compile yet.
Needs app/target/cp-main.txt and the generated R, made by:
  cd app && mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp-main.txt -Dmdep.includeScope=compile
Modes:
  stage.py                 from scratch: every file tried; writes build/excluded-sources.txt
  stage.py --try P1 P2 ..  start from the current list, retry excluded files whose path starts with a prefix Pi
                           (e.g. com/talnemex/mvp/); prints the files that still fail; with --write updates the list.
Find the fixpoint exclude list: compile staged sources with kotlinc then javac, exclude files with errors, repeat.
usage: python3 build/stage.py [--try PREFIX... [--write] [--out FILE]]
--out FILE also writes the resulting exclude list there (for mvn -Dexcluded.sources=FILE)."""
import subprocess, os, re, sys, glob, shutil, time, tempfile, fcntl
ROOT=os.path.dirname(os.path.dirname(os.path.abspath(__file__))); SRC=ROOT+'/src/main/java'; APP=ROOT+'/app'
M2=os.path.expanduser('~/.m2/repository')
KV='1.9.25'
kc=[f'{M2}/org/jetbrains/kotlin/kotlin-compiler/{KV}/kotlin-compiler-{KV}.jar',
    f'{M2}/org/jetbrains/kotlin/kotlin-stdlib/{KV}/kotlin-stdlib-{KV}.jar',
    f'{M2}/org/jetbrains/kotlin/kotlin-script-runtime/{KV}/kotlin-script-runtime-{KV}.jar',
    f'{M2}/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
    f'{M2}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
    f'{M2}/org/jetbrains/annotations/13.0/annotations-13.0.jar']
cp=':'.join(ROOT+'/stubs/android/target/classes' if 'stub-libraries' in j else j for j in open(APP+'/target/cp-main.txt').read().strip().split(':'))
R=APP+'/target/generated-sources/r'
allfiles=sorted(os.path.relpath(p,SRC) for p in glob.glob(SRC+'/**/*.*',recursive=True) if p.endswith(('.kt','.java')))
excl=set()
exfile=ROOT+'/build/excluded-sources.txt'
args=sys.argv[1:]
tries=[a for a in args if not a.startswith('--') and not (args.index(a)>0 and args[args.index(a)-1]=='--out')]
trymode='--try' in args
if trymode:
    excl=set(l.strip() for l in open(exfile) if l.strip() and not l.startswith('#'))
    excl={f for f in excl if f in allfiles and not any(f.startswith(t) for t in tries)}
W=tempfile.mkdtemp(prefix='stage-')
RSNAP=tempfile.mkdtemp(prefix='stage-r-')+'/r'
with open('/tmp/mvn-app.lock','a') as _lk:
    fcntl.flock(_lk, fcntl.LOCK_EX); shutil.copytree(R, RSNAP)
R=RSNAP
cur0=set(excl)
reasons={}
def note(out,pat):
    for m in re.finditer(pat,out,re.M):
        f=os.path.relpath(m.group(1),W+'/src'); reasons.setdefault(f,[]).append(m.group(2).strip())

def stage():
    d=W+'/src'; shutil.rmtree(W,ignore_errors=True); os.makedirs(d)
    for f in allfiles:
        if f in excl: continue
        os.makedirs(os.path.dirname(d+'/'+f),exist_ok=True); shutil.copy(SRC+'/'+f,d+'/'+f)
    return d
def errfiles(out, base):
    res={}
    for m in re.finditer('^('+re.escape(W)+r'/src/\S+?\.(?:kt|java)):\d+:\d+: error', out, re.M):
        f=os.path.relpath(m.group(1),base); res[f]=res.get(f,0)+1
    return res
it=0
while True:
    it+=1; d=stage(); t=time.time()
    r=subprocess.run(['java','-Xmx3g','-cp',':'.join(kc),'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-cp',cp,'-d',W+'/kout','-jvm-target','11',
        '-language-version','1.9','-api-version','1.9','-Xnullability-annotations=@android.annotation:warn','-Xskip-metadata-version-check','-nowarn',d,R],capture_output=True,text=True)
    out=r.stdout+r.stderr
    ef={k:v for k,v in errfiles(out,d).items() if r.returncode!=0}
    print(f'iter {it}: kotlin rc={r.returncode} errfiles={len(ef)} {time.time()-t:.0f}s',flush=True)
    if r.returncode!=0 and not ef:
        print(out[-3000:]); sys.exit(1)
    if ef:
        note(out,'^('+re.escape(W)+r'/src/\S+?\.kt|'+re.escape(W)+r'/src/\S+?\.java):\d+:\d+: error: (.*)$')
        excl|=set(ef); open(W+'.kotlin.log','a').write(out); continue
    javas=[d+'/'+f for f in allfiles if f.endswith('.java') and f not in excl]
    rj=[R+'/'+p for p in [os.path.relpath(x,R) for x in glob.glob(R+'/**/*.java',recursive=True)]]
    t=time.time()
    r=subprocess.run(['javac','-nowarn','-Xmaxerrs','100000','-proc:none','--release','11','-encoding','UTF-8','-d',W+'/jout','-cp',W+'/kout:'+cp]+javas+rj,capture_output=True,text=True)
    out=r.stdout+r.stderr
    ef=set()
    for m in re.finditer('^('+re.escape(W)+r'/src/\S+\.java):\d+: error', out, re.M): ef.add(os.path.relpath(m.group(1),d))
    print(f'iter {it}: javac rc={r.returncode} errfiles={len(ef)} {time.time()-t:.0f}s',flush=True)
    if r.returncode!=0 and not ef:
        print(out[-3000:]); sys.exit(1)
    if not ef: break
    open(W+'.javac.log','a').write(out)
    note(out,'^('+re.escape(W)+r'/src/\S+\.java):\d+: error: ((?:cannot find symbol\n.*\n.*\n\s*symbol:.*)|.*)$')
    excl|=ef
import json; json.dump({k:v[:40] for k,v in reasons.items() if k in excl},open(W+'.reasons.json' if trymode else APP+'/target/excluded-reasons.json','w'))
print('logs of the failing rounds:', W+'.kotlin.log', W+'.javac.log', W+'.reasons.json')
if trymode:
    still=sorted(f for f in excl if any(f.startswith(t) for t in tries))
    print('STILL FAILING in', tries, len(still)); [print('  ',f) for f in still]
    other=sorted(f for f in excl if not any(f.startswith(t) for t in tries) and f not in cur0)
    if other: print('NEWLY FAILING elsewhere:'); [print('  ',f) for f in other]
if '--out' in args:
    with open(args[args.index('--out')+1],'w') as f:
        for x in sorted(excl): f.write(x+'\n')
if trymode and '--write' not in args: sys.exit(0)
with open('/tmp/excluded-sources.lock','w') as lk:
    fcntl.flock(lk, fcntl.LOCK_EX)
    if trymode:
        cur=set(l.strip() for l in open(exfile) if l.strip())
        excl=({f for f in cur if not any(f.startswith(t) for t in tries)} | excl) & set(allfiles)
    with open(exfile,'w') as f:
        for x in sorted(excl): f.write(x+'\n')
print('excluded', len(excl), 'of', len(allfiles))
